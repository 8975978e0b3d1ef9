/*
 * Captures the Map<String,String> generic type for Gson deserialization.
 */
package com.bratatix.sofydataf.domain;

import java.util.Map;

class DictTypeToken  extends com.google.gson.reflect.TypeToken<Map<String,String>>
{
}
