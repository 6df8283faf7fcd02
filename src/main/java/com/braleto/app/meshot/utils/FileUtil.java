package com.braleto.app.meshot.utils;

/**
 * The app's name for com.vellefen.core.utils.FileUtil; every member lives there.
 */
public class FileUtil extends com.vellefen.core.utils.FileUtil {
}
