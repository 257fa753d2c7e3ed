package app.listener;

/**
 * Joins the start and event callbacks so a single listener can take both.
 */
public interface CompositeListener extends StartListener, EventListener {

}
