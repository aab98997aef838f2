// Shim: the renamed Gson's syntax error; a subtype of com.google.gson.JsonParseException, as Gson's own is.
package com.fenrotia.gson;

import com.google.gson.JsonParseException;

public class JsonSyntaxException extends JsonParseException {
    public JsonSyntaxException(Throwable cause) {
        super(cause);
    }
}
