/*
 * Concrete wallpaper service; every behavior it has comes from OpenGLES2WallpaperService.
 */
package com.lansavan.analogclocksbatterysavewallpaper;

public class LansaVanWallpaperService extends OpenGLES2WallpaperService
{
}
