/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.weldelin.vansalessudan.Pojo;

public class StoreTransferPojo {
}
