/*
 * Holds an ordered set of ActionListener objects and passes each dispatched ActionEvent to every
 * registered listener in the order they were added; null listeners are rejected.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

class ActionDispatcher {

  private Vector<ActionListener> actionListeners = new Vector<ActionListener>(1);


  void addActionListener( ActionListener l ) throws NullPointerException {
    if( l == null ) {
      throw new NullPointerException( "The ActionListener parameter is null." );
    }
    // indexOf compares with equals, so a listener already present is not added again, and one
    // removeActionListener call then detaches it completely.
    if( -1 == actionListeners.indexOf(l)) {
      actionListeners.add(l);
    }
  }


  void removeActionListener( ActionListener l ) throws NullPointerException {
    if( l == null ) {
      throw new NullPointerException( "The ActionListener parameter is null." );
    }
    actionListeners.remove(l);
  }


  void dispatchEvent( ActionEvent event ) {
    
    for( ActionListener listener : actionListeners ) {
      listener.actionPerformed(event);
    }
  }
}
