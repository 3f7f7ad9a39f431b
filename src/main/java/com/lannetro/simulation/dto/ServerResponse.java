/*
 * Lombok bean for a success flag and a message string.
 */
package com.lannetro.simulation.dto;

import lombok.Data;

@Data
public class ServerResponse {
    private boolean successed;
    private String msg;
}
