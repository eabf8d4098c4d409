package com.zalralix.util.text.internal;

import com.zalralix.util.MiText;

/** MiText Tagging interface for MiTextHandler.MiBundle bundle documents. */
public interface MiTemplate extends MiText {
}
