/*
 * Container contract: start and stop it, deploy a jar file, read its properties, and look beans up
 * by name, by JNDI Reference or all at once; every operation may throw EJBException.
 */
package org.quavera.ejb;

import java.io.File;
import java.util.Collection;
import java.util.Properties;

import javax.ejb.EJBException;
import javax.naming.Reference;

public interface EJBContainer {

void start() throws EJBException;

void stop() throws EJBException;

Properties getEJBProperties() throws EJBException;

EJB getEJB(String name) throws EJBException;

Collection<EJB> getAllEJB() throws EJBException;

EJB getEJB(Reference reference) throws EJBException;

void deploy(File ejbJar) throws EJBException;
}
