/*
 * Receives a server call's outcome: success gets the raw response body, and error gets a code and
 * a message.
 */
package app.pos.api;

/**
 * 服务器返回结果接口
 */

public interface ResultCallback {

	void success(String result);
	
	void error(String errCode,String error);

}
