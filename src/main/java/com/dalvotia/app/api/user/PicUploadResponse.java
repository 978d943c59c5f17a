/*
 * Upload reply: a status flag plus a list of id and message pairs.
 */
package com.dalvotia.app.api.user;

import java.util.List;

/**
 * desc:上传意见反馈截图响应
 */

public class PicUploadResponse {
    public boolean status;
    public List<Imgupload> data;

    public static class Imgupload {
        public String id;
        public String msg;
    }
}
