package com.adobe.coldfusion.lockdown.prerequisites;

import com.adobe.utils.IALog;

import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileSystemType
{
    /**
     * True when the file system of the system drive (of user.dir) holds file permissions: NTFS
     * on Windows, a POSIX file system elsewhere.
     */
    public static boolean findFileSystemFormat()
    {
        try
        {
            FileStore store = Files.getFileStore(Paths.get(System.getProperty("user.dir")).getRoot());
            IALog.log("File system: " + store.type());
            return store.type().equalsIgnoreCase("NTFS") || store.supportsFileAttributeView("posix");
        }
        catch (Exception e)
        {
            IALog.log("Cannot find the file system: " + e);
            return false;
        }
    }
}
