/*
 * Runnable that terminates the process with exit status zero when run.
 */
package com.zenbevio.fs;

final class ExitRunnable implements Runnable {
    @Override
    public void run() {
        System.exit(0);
    }
}
