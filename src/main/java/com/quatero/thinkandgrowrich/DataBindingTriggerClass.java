package com.quatero.thinkandgrowrich;

/**
 * Empty marker class used by data binding code generation.
 */
public class DataBindingTriggerClass {
}
