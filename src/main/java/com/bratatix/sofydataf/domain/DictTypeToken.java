package com.bratatix.sofydataf.domain;

import java.util.Map;

/**
 * Empty subclass that only fixes the type argument Map<String, String>.
 */
class DictTypeToken  extends w3.a_2<Map<String,String>>
{
}
