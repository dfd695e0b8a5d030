/*
 * Serializable value object for showing an entry ticket. It holds the exhibition's text fields, a
 * barcode string, and the Bitmap drawn from that string.
 */
package com.belrezo.invitemeeting.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * An entry ticket, read from table myexhibition. eId is the exhibition id; times are in seconds.
 * barcodeImage is drawn from barcode when the ticket is loaded and is not serialized.
 */
public class Ticket implements Serializable {
	private static final long serialVersionUID = 1L;

	private String eId;//展会id
	private String title;
	/**
	 * This is the text encoded into barcodeImage. BarCodeUtil.createImage returns null for an
	 * empty value or one it cannot encode, so the image can be null even when this is set.
	 */
	private String barcode;//条形码内容
	private long beginTime;
	private long endTime;
	private String logo;
	/**
	 * provinceId and cityId have setters only, so they are stored but not read back through this
	 * class.
	 */
	private String provinceId;
	private String cityId;
	private String address;
	private String facility;//展馆
	/**
	 * Marked transient because Bitmap is not Serializable, so after deserialization this is null
	 * and must be drawn again, for example with BarCodeUtil.createImage(barcode).
	 */
	private transient Bitmap barcodeImage;//条形码图片

	public String geteId() {
		return eId;
	}
	public void seteId(String eId) {
		this.eId = eId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBarcode() {
		return barcode;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public long getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getFacility() {
		return facility;
	}
	public void setFacility(String facility) {
		this.facility = facility;
	}
	public Bitmap getBarcodeImage() {
		return barcodeImage;
	}
	public void setBarcodeImage(Bitmap barcodeImage) {
		this.barcodeImage = barcodeImage;
	}

}
