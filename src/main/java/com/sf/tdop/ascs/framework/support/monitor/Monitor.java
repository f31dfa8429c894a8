/*
 * Contract for a monitor: each call to execute() takes one fresh reading of what it tracks.
 */
package com.sf.tdop.ascs.framework.support.monitor;

public interface Monitor {
    
    public void execute();

}
