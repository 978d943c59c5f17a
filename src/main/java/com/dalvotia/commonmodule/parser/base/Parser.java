/*
 * Generic base for converting an input type to an output type, with a success flag and an error
 * message that subclasses and callers read and set around each parse call.
 */
package com.dalvotia.commonmodule.parser.base;

import com.dalvotia.commonmodule.service.base.ErrorMsg;

public abstract class Parser<I, O> {

	protected boolean mIsSuccess;

	protected ErrorMsg mErrMsg;
	
	/**
	 * Resets only the success flag; mErrMsg keeps whatever an earlier parse left.
	 */
	public void clean() {
		mIsSuccess = false;
	}

	public abstract O parse(I input) throws Exception;

	public boolean isSuccess() {
		return mIsSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.mIsSuccess = isSuccess;
	}

	public ErrorMsg getErrMsg() {
		return mErrMsg;
	}

	public void setErrMsg(ErrorMsg strErrMsg) {
		this.mErrMsg = strErrMsg;
	}
}
