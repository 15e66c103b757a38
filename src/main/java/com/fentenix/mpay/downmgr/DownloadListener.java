/*
 * Declares no methods; it is an empty type.
 */
package com.fentenix.mpay.downmgr;

public interface DownloadListener {
}
