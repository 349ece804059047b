package event;

/** An event handed to a player; a player started by the facade is given none (null). */
public final class Event {
}
