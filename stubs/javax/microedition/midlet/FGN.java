// Stand-in for an outside service that the code does not show: MIDlet.finishedLoading only
// constructs it (new FGN()) and reads no member of it.
package javax.microedition.midlet;

class FGN
{
}
