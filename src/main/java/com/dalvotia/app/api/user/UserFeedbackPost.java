package com.dalvotia.app.api.user;

/**
 * desc:用户意见提交
 */

public class UserFeedbackPost {
}
