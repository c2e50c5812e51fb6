/*
 * An IOException subtype that adds no message or state; only its type sets it apart.
 */
package com.dallavan.http.exception;

import java.io.IOException;

public class IOStreamReadException extends IOException {
}
