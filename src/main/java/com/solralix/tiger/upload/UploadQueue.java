/*
 * Process-wide holder for a list of XFile entries and a public selected count, created lazily on
 * the first getInstance call and reused after that.
 */
package com.solralix.tiger.upload;

import com.solralix.tiger.entity.XFile;

import java.util.ArrayList;

public final class UploadQueue
{
    private static UploadQueue instance = null;
    
    private int maxPhotos = 5;
    
    private int maxVideos = 5;
    
    private ArrayList<XFile> files = new ArrayList<XFile>();
    
    public int selectedCount = 0;
    
    private UploadQueue()
    {
    }
    
    /**
     * 获取单例实例
     */
    public static UploadQueue getInstance()
    {
        if (instance == null)
        {
            instance = new UploadQueue();
        }
        return instance;
    }

    public final ArrayList<XFile> getFiles()
    {
        // Returns the live list, so a caller that changes it changes the queue itself.
        return files;
    }

    public final void addFile(XFile xfile)
    {
        files.add(xfile);
    }
}
