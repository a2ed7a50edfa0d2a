package com.Model;

/**
 * An additive that can go with an order. Order_place keeps a list of this type, but builds its
 * additive choices (name and price) from DeliveryRequestData.additivetext, so nothing is stored
 * here yet.
 */
public class Additiveclass {
}
