package components

/** A component of an order screen's list (app.order.OrderView). */
class ComponentItem
