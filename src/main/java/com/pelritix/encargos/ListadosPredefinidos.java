package com.pelritix.encargos;

public class ListadosPredefinidos {

  // de momento aquí vamos a definir los distintos tipos de listados que se pueden pedir.
  int TODOS = 0;
  int EN_EJECUCION =1;
  int EN_EJECUCION_FUERA_PLAZO=2;
  int TERMINADOS=3;
  int TERMINADOS_NOTIFICADOS=4;
  int ENTREGADOS_NO_PAGADOS=5;
}
