package com.dravera.apifactory.api.auth;

/**
 * Payload under "data" of the reg_mobile reply. Registration success is judged by the HTTP status
 * alone, so nothing of it is read.
 */
public class RegisterResponse {
}
