package com.zalralix.util.text.internal;

/** MiPropertyText Tagging interface for MiTextHandler.MiProperty bundle classes. */

public interface MiPropertyText extends MiTextBuilder {

}
