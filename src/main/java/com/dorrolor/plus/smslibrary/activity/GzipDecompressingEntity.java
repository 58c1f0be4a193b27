/*
 * Wraps an HTTP entity whose body is gzip-compressed so readers get decompressed bytes. getContent
 * layers a GZIPInputStream over the wrapped content, and getContentLength reports -1 because the
 * unpacked size is unknown.
 */
package com.dorrolor.plus.smslibrary.activity;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

class GzipDecompressingEntity extends HttpEntityWrapper {

    public GzipDecompressingEntity(final HttpEntity entity) {
        super(entity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InputStream getContent() throws IOException {
        // Each call opens a fresh GZIPInputStream over whatever stream the wrapped entity returns.
        return new GZIPInputStream(wrappedEntity.getContent());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getContentLength() {
        // length of ungzipped content is not known
        return -1;
    }
}
