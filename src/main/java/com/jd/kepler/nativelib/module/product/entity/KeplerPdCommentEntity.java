/*
 * These are plain data holders read through getters. Apart from setReplyCount, nothing here
 * assigns a field, so each field keeps its default until it is filled from outside: 0 for counts
 * and score, null for strings and lists.
 */
package com.jd.kepler.nativelib.module.product.entity;

import java.util.ArrayList;

/**
 * Comments of a product page (reviews answer): the counts by score and one page of comments.
 */
public class KeplerPdCommentEntity {
	ProductCommentSummary productCommentSummary;
	/**
	 * Holds one page of comments. It may be null, so check before iterating.
	 */
	ArrayList<KeplerCommentItem> comments;

	public ProductCommentSummary getProductCommentSummary() {
		return productCommentSummary;
	}

	public ArrayList<KeplerCommentItem> getComments() {
		return comments;
	}

	public static class ProductCommentSummary {
		int commentCount;
		int goodCount;
		int generalCount;
		int poorCount;
		int showCount;
		int goodRateShow;

		public int getCommentCount() {
			return commentCount;
		}

		public int getGoodCount() {
			return goodCount;
		}

		public int getGeneralCount() {
			return generalCount;
		}

		public int getPoorCount() {
			return poorCount;
		}

		public int getShowCount() {
			return showCount;
		}

		public int getGoodRateShow() {
			return goodRateShow;
		}
	}

	public static class KeplerCommentItem {
		String content;
		String creationTime;
		/**
		 * Null when nothing has filled it, rather than an empty list.
		 */
		ArrayList<CommentImage> images;
		int replyCount;
		String nickname;
		String referenceTime;
		/**
		 * Kept as a float, unlike the int counts of the summary.
		 */
		float score;

		public String getContent() {
			return content;
		}

		public String getCreationTime() {
			return creationTime;
		}

		public int getReplyCount() {
			return replyCount;
		}

		/**
		 * The only setter in these types; it lets the reply count be changed after the item is
		 * filled.
		 */
		public void setReplyCount(int replyCount) {
			this.replyCount = replyCount;
		}

		public ArrayList<CommentImage> getImages() {
			return images;
		}

		public String getNickname() {
			return nickname;
		}

		public String getReferenceTime() {
			return referenceTime;
		}

		public float getScore() {
			return score;
		}

		public static class CommentImage {
			String imgUrl;

			public String getImgUrl() {
				return imgUrl;
			}
		}
	}
}
