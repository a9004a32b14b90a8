/*
 * Sends local files to a URL as one multipart/form-data POST over HttpURLConnection and turns the
 * response body into the caller's type. doUpload writes one part per existing file and closes the
 * body with the end boundary. It then reads the full response with readStream and returns it as a
 * raw String or parses it with Gson.
 */
package com.soltafen.fuli.app.utils;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.UUID;

public class MultipartUploader {
    protected final Gson gson = new Gson();
    public <T> T upload(String url, List<String> filePaths, Class<T> rtClazz) throws Exception {
        return doUpload(url, filePaths, rtClazz);
    }

    protected <T> T doUpload(String url, List<String> filePaths, Class<T> rtClazz) throws Exception {
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型
        String CHARSET = "UTF-8";
        // A fresh random UUID serves as the boundary for each request and has to match the one
        // sent in the Content-Type header.
        String BOUNDARY = UUID.randomUUID().toString();

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", CHARSET);
        conn.setRequestProperty("Content-Type", CONTENT_TYPE + "; boundary=" + BOUNDARY);
        conn.setRequestProperty("Accept", "application/json");

        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());

        StringBuilder contentTypeSb = new StringBuilder();
        contentTypeSb.append("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"").append(LINE_END);
        String contentDisposition = contentTypeSb.toString();
        StringBuilder fileTypeSb = new StringBuilder();
        fileTypeSb.append("Content-Type:application/octet-stream").append(LINE_END);
        String contentType = fileTypeSb.toString();
        byte[] buffer = new byte[2048];
        // Part names use the list index, and missing files are skipped without renumbering, so [a,
        // missing, c] gives file0 and file2.
        for (int i = 0; i < filePaths.size(); i++) {
            String filePath = filePaths.get(i);
            File file = new File(filePath);
            if (file.exists()) {
                // Each part is --boundary, then the disposition and content-type headers, a blank
                // line, the file bytes, and a line end before the next boundary.
                outStream.writeBytes(PREFIX + BOUNDARY + LINE_END);
                outStream.writeBytes(String.format(contentDisposition, "file" + i, file.getName()));
                outStream.writeBytes(contentType);
                outStream.writeBytes(LINE_END);
				/* 取得文件的FileInputStream */
                FileInputStream fStream = new FileInputStream(filePath);
                int length = -1;
				/* 从文件读取数据至缓冲区 */
                while ((length = fStream.read(buffer)) > 0) {
					/* 将资料写入DataOutputStream中 */
                    outStream.write(buffer, 0, length);
                }
                outStream.writeBytes(LINE_END);
                fStream.close();
            }
        }
        // The closing delimiter --boundary-- tells the server there are no more parts.
        outStream.writeBytes(PREFIX+BOUNDARY+PREFIX+LINE_END);
        outStream.flush();
        // getInputStream() throws an IOException for an HTTP error status, so that case reaches
        // the caller as an exception instead of a body.
        String responseContent = readStream(conn.getInputStream());

        outStream.close();
        // String.class returns the body untouched. Any other class is parsed as JSON, and an empty
        // body gives null.
        if (rtClazz.equals(String.class)) {
            return rtClazz.cast(responseContent);
        } else {
            return gson.fromJson(responseContent, rtClazz);
        }
    }

    protected String readStream(InputStream inStream) throws Exception {
        BufferedInputStream in = new BufferedInputStream(inStream);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedOutputStream bout = new BufferedOutputStream(out);
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = in.read(buffer)) > 0) {
            bout.write(buffer, 0, len);
        }
        bout.flush();
        byte[] data = out.toByteArray();
        bout.close();
        in.close();
        // The bytes are decoded with the platform default charset.
        return new String(data);
    }
}
