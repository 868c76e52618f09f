// Stand-in for the bundled player library: short name of BehindLiveWindowException.
package com.google.android.exoplayer2.source;

public class m_2 extends BehindLiveWindowException {}
