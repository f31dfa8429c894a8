/*
 * IOException that carries an HTTP status code with its message, so callers catching I/O failures
 * can read the code through getCode.
 */
package com.sf.tdop.ascs.framework.support.exception;

import java.io.IOException;

/**
 * HTTP响应状态不是2xx
 *
 */
public class UnexpectedHttpStatusException extends IOException {

    private static final long serialVersionUID = 1L;

    private final int code;

    public UnexpectedHttpStatusException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
