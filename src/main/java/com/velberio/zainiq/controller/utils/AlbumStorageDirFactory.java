/*
 * Abstract provider of a directory File for a named album, where each subclass decides the
 * location given a Context.
 */
package com.velberio.zainiq.controller.utils;

import android.content.Context;

import java.io.File;

public abstract class AlbumStorageDirFactory {
    public abstract File getAlbumStorageDir(String albumName, Context context);
}
