/*
 * Shared static state: the page list and the audio directory.
 */
package com.wordpress.welrelia.mafateeh.classes;

import java.io.File;

public class Const {
    public static Page[] pagesList;
    public static File baseAudioPath = null;
}
