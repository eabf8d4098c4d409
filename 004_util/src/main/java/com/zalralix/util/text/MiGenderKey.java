/*
 * Pairs a text key with a gender key, both given as MiKey values.
 */
package com.zalralix.util.text;

import com.zalralix.util.MiKey;

public interface MiGenderKey {

    MiKey getKey();

    MiKey getGender();
}
