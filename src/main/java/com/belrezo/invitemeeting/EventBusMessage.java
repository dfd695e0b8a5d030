/*
 * Carries an int action code, fixed at construction, plus a payload that can be set later;
 * DrawerLayoutActivity reacts only to the code.
 */
package com.belrezo.invitemeeting;

/**
 * Event posted on the default EventBus. what says what the receiver should do; data is an
 * optional payload (RUN_RECOMMEND may carry the logged-in User).
 */
public class EventBusMessage {

	/**
	 * 切换到推荐页面
	 */
	public static final int RUN_RECOMMEND = 1;

	private int what;
	private Object data;

	public EventBusMessage(int what) {
		this.what = what;
	}

	public int getWhat() {
		return what;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
