/*
 * Callback reporting progress as a current count out of a total.
 */
package com.sf.tdop.ascs.framework.support;

public interface ProgressListener {

    void progress(long current, long total);
}
