// Shim: the renamed Gson's JsonToken; the same constants as com.google.gson.stream.JsonToken.
package com.fenrotia.gson.stream;

public enum TMJsonToken {
    BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT
}
