package com.jd.kepler.nativelib.auth.login;

/**
 * <h1>AuthListener.</h1>
 * 这个类，主要处理授权成功，授权失败等状态
 */
public interface AuthListener {

	/**
	 * 授权成功
	 */
	public void authSuccess();

	/**
	 * 授权失败
	 */
	public void authFailed(int errorCode);


	/**
	 * 授权回调H5授权
	 */
	public void openH5authPage();
}
