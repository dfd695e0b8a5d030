/*
 * Keeps one User for the whole process, which screens read for the login token.
 */
package com.belrezo.invitemeeting;

import android.app.Application;

import com.belrezo.invitemeeting.model.User;

/**
 * 应用程序类：保存当前登录用户。loginer 从进程开始就存在，登录前其 token 和 id 为 null。
 */
public class InviteMeetingAPP extends Application {

	public static User loginer = new User();
}
