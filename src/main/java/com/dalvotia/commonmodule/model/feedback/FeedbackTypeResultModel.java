/*
 * Declares no fields or methods; only Object's members are available.
 */
package com.dalvotia.commonmodule.model.feedback;

public class FeedbackTypeResultModel {

}
