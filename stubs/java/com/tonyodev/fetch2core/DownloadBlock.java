package com.tonyodev.fetch2core;

/**
 * Replacement for the download manager's part of a download; this one downloads in one piece.
 */
public interface DownloadBlock {
}
