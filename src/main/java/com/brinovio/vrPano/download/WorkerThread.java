/*
 * A Thread carrying a volatile finished flag that its subclasses set when run ends.
 */
package com.brinovio.vrPano.download;

/**
 * A download worker. Its run sets finished when it is done, so callers interrupt only one still
 * at work.
 */
public class WorkerThread extends Thread {

    public volatile boolean finished;
}
