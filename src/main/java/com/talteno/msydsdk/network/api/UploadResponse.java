/*
 * Upload reply; all parsing happens in ApiResponse's constructor.
 */
package com.talteno.msydsdk.network.api;

public class UploadResponse extends ApiResponse {
    public UploadResponse(String content) {
        super(content);
    }
}
