// Stand-in for the app's backend (its error answers), which cannot be had.
package standin.server;

import com.google.gson.JsonObject;

/**
 * An error answer. Body: {"httpCode": HTTP status, "status_code": the app's error code (the codes
 * BaseActivity maps to messages), "message": code name, "description": text}.
 */
final class ApiError extends Exception {
    final int http, code;
    final String name;

    ApiError(int http, int code, String name, String description) {
        super(description);
        this.http = http;
        this.code = code;
        this.name = name;
    }

    static ApiError invalid(String description) {
        return new ApiError(400, 603, "ENTITY_NOT_VALID", description);
    }

    static ApiError notFound(String description) {
        return new ApiError(404, 404, "NOT_FOUND", description);
    }

    static ApiError illegalStatus(String description) {
        return new ApiError(400, 625, "RIDE_ILLEGAL_STATUS_CHANGE", description);
    }

    JsonObject body() {
        JsonObject b = new JsonObject();
        b.addProperty("httpCode", http);
        b.addProperty("status_code", code);
        b.addProperty("message", name);
        b.addProperty("description", getMessage());
        return b;
    }
}
