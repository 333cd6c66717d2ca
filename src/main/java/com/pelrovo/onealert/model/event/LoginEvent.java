/*
 * Marker event posted on the EventBus once the logged-in user's details arrive.
 */
package com.pelrovo.onealert.model.event;

import com.pelrovo.onealert.model.dto.UserDTO;

public class LoginEvent {
    public LoginEvent(UserDTO user) {
    }
}
