/*
 * Empty base type that the Ali, QQ and WX parameter classes extend.
 */
package com.dalvotia.commonmodule.model.login;

public class LoginParamModel {
}
