package com.zalralix.util;

/**
   Platform detection (Plain Java).
*/
class MJava
extends MAbstractPlatform
{
}
