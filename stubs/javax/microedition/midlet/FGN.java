package javax.microedition.midlet;

// Stand-in for an outside service that the code does not show: MIDlet.finishedLoading only
// constructs it (new FGN()) and reads no member of it.
class FGN
{
}
