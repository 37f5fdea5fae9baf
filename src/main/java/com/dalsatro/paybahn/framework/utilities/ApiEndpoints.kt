/*
 * Keeps the backend URLs as compile-time string constants in a companion object, so callers read
 * them as ApiEndpoints.NAME without making an instance.
 */
package com.dalsatro.paybahn.framework.utilities

class ApiEndpoints {
    companion object {
        //USER
        const val AUTH_LOGIN = "https://backend.example/auth/login"

        //DEVICE
        const val REGISTER_DEVICE = "https://backend.example/items"
        /**
         * Same URL as REGISTER_DEVICE, so the two requests differ only in how the caller sends
         * them.
         */
        const val UPDATE_DEVICE = "https://backend.example/items"
        const val VALIDATE_DEVICE = "https://backend.example/items/validate"
        const val GET_DEVICE = "https://backend.example/items/search"

        //Bulk
        const val GET_DEVICE_STATUS_URL = "https://backend.example/items/status"
        const val UPDATE_DEVICE_STATUS_URL = "https://backend.example/items/status"

        //Phone Location
        const val POST_DEVICE_LOCATION = "https://backend.example/item-locations"

    }
}
