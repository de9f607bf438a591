package com.netease.ssapp.resource.preview;

/** The link popup (helper.ImagePreviewHelper) under this package's name. */
public class ImagePreviewHelper extends com.netease.ssapp.resource.helper.ImagePreviewHelper {
}
