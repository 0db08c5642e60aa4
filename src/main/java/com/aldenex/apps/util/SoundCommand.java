/*
 * Holds one sound request for native code; the constructor copies inData element by element into
 * its own array, so a null inData throws.
 */
package com.aldenex.apps.util;

class SoundCommand {
	public short channel;
	public short command;
	public short loop;
	public float volume;
	public int size;
	public int memory;
	public byte[] data;

	public SoundCommand(short ch,short cmd,byte[] inData,int size,int memory,short loop,float volume){
		this.channel = ch;
		this.command = cmd;
		this.size = size;
		this.memory = memory;
		this.loop = loop;
		this.volume = volume;
		data = new byte[inData.length];
		for(int i=0;i<inData.length;i++)
			data[i] = inData[i];
	}
}
