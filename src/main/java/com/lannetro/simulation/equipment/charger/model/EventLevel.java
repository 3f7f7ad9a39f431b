/*
 * Event-severity enum whose only constant is ERROR.
 */
package com.lannetro.simulation.equipment.charger.model;

/**
 * 事件级别
 */
public enum EventLevel {
    ERROR
}
