package com.zalralix.util;

/**
 * Desktop used in applets running on Java versions before 1.6.
 */
public final class MDesktopApplet extends MAbstractDesktop
{

}
