/*
 * Declares an empty class with no fields or methods.
 */
package com.belrezo.util;


public class HttpStatusCode {  
}
